/*
 * Holds the id, name and password for a slave-to-master connection, which cannot change after
 * construction.
 */
package dji.common.remotecontroller;

/** What a slave controller connects to its master with: the master's id, name and password. */
public class Credentials {
    private final int id;
    private final String name;
    private final String password;

    /**
     * Values are stored as given, null strings included; nothing here validates them.
     */
    public Credentials(int id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
