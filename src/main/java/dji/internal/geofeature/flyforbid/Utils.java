/*
 * Static helpers for fly-zone code. One unpacks a zip archive and writes each file entry to the
 * debug log as text. Account getters read the current login record from LoginVerifyController and
 * fall back to the "N/A" sentinel when a field is missing, and isAccountInfoValid tests for that
 * sentinel. isVerified gates the account's verified flag on the country check in isInChina, which
 * treats an unknown country as China.
 */
package dji.internal.geofeature.flyforbid;

import android.text.TextUtils;

import dji.internal.logics.countrycode.CountryCodeProvider;
import dji.internal.useraccount.LoginVerifyController;
import dji.log.DJILog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {
    /**
     * Sentinel returned by the getters when no usable value exists; isAccountInfoValid compares
     * against it.
     */
    private static final String DEFAULT_OUTPUT_STRING = "N/A";

    /**
     * Reads every file entry of the zip archive and logs its content as UTF-8 text.
     */
    public static void upZipFile(File zipFile) throws IOException{
        ZipFile z = new ZipFile(zipFile);
        Enumeration enumEntries = z.entries();
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        // Entries are read in 1024-byte chunks and gathered in memory, so each entry's full text
        // is held at once.
        byte[] buffer = new byte[1024];
        int readLength = 0;
        while (enumEntries.hasMoreElements()){
            ZipEntry entry = (ZipEntry) enumEntries.nextElement();
            if (entry.isDirectory()){
                continue;
            }
            inputStream = z.getInputStream(entry);
            bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            while ((readLength = bufferedInputStream.read(buffer, 0, 1024)) != -1) {
                content.write(buffer, 0, readLength);
            }
            // The bytes are decoded as UTF-8 regardless of the entry's actual encoding.
            String result = new String(content.toByteArray(), Charset.forName("UTF-8"));

            DJILog.d("fly_unlimit", result);

            // Closing the buffered wrapper also closes the entry stream beneath it.
            bufferedInputStream.close();
        }
        z.close();
    }



    /**
     * @return User Account.
     */
    public static String getUserEmail() {
        // The account is returned only if the record exists, its account is non-null and isValid()
        // holds; otherwise the result is "N/A".
        String outputUserAccount = DEFAULT_OUTPUT_STRING;
        if (LoginVerifyController.getInstance().getAccountInfo() != null
                && LoginVerifyController.getInstance().getAccountInfo().account != null
                && LoginVerifyController.getInstance().getAccountInfo().isValid()) {
            outputUserAccount = LoginVerifyController.getInstance().getAccountInfo().account;
        }
        return outputUserAccount;
    }

    /**
     * @return User token
     */
    public static String getUserToken() {
        String outputUserToken = DEFAULT_OUTPUT_STRING;
        // Unlike getUserEmail, this does not require isValid(), so a token can be returned for a
        // record that fails that check.
        if (LoginVerifyController.getInstance().getAccountInfo() != null
                && LoginVerifyController.getInstance().getAccountInfo().token != null) {
            outputUserToken = LoginVerifyController.getInstance().getAccountInfo().token;
        }
        return outputUserToken;
    }

    /**
     * @return User Id
     */
    public static String getUserId() {
        String outputUserId = DEFAULT_OUTPUT_STRING;
        if (LoginVerifyController.getInstance().getAccountInfo() != null
                && LoginVerifyController.getInstance().getAccountInfo().userId != null) {
            outputUserId = LoginVerifyController.getInstance().getAccountInfo().userId;
        }
        return outputUserId;
    }

    /**
     * info must be non-null; any string other than "N/A", including an empty one, counts as valid.
     */
    public static boolean isAccountInfoValid(String info) {
        return !info.equals(DEFAULT_OUTPUT_STRING);
    }

    public static boolean isVerified() {
        boolean outputIsVerified = false;
        // If isInChina returns true, the result is false whatever the account says.
        if (!isInChina()
                && LoginVerifyController.getInstance().getAccountInfo() != null
                && LoginVerifyController.getInstance().getAccountInfo().account != null
                && LoginVerifyController.getInstance().getAccountInfo().isValid()) {
            outputIsVerified = LoginVerifyController.getInstance().getAccountInfo().verified;
        }
        return outputIsVerified;
    }

    public static boolean isInChina() {
        boolean outputIsInChina = true;
        String userCountryCode = CountryCodeProvider.getInstance().getCountryCode();
        // Case-sensitive: "CN", "" or null give true, while "US" or "cn" give false.
        if (!TextUtils.isEmpty(userCountryCode) && !userCountryCode.equals("CN")) {
            outputIsInChina = false;
        }
        return outputIsInChina;
    }
}
