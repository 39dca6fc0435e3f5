package dji.log;

/**
 * Both defaults return null instead of the given content, so an unoverridden method yields null.
 */
public interface IEncryption {

    /**
     * 加密日志内容
     *
     * @param content 日志内容
     * @return 加密后的内容
     * @throws Exception if an error occurs
     */
    default String encrypt(String content) throws Exception {
        return null;
    }

    /**
     * 解密日志内容
     *
     * @param content 加密的内容
     * @return 解密后的内容
     * @throws Exception if an error occurs
     */
    default String decrypt(String content) throws Exception {
        return null;
    }
}
