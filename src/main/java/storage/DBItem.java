package storage;

import java.io.Serializable;

/**
 * One row of a local table: its local id, its id on the server (null until the row is synced)
 * and its sync status.
 */
public abstract class DBItem implements Serializable {

    /** Status of a row that is deleted locally; lists "which not deleted" leave such rows out. */
    public static final int STATUS_DELETED = 1;

    private long idInDatabase;
    private Long idOnServer;
    private int status;

    public long getIdInDatabase() {
        return idInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        this.idInDatabase = idInDatabase;
    }

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
