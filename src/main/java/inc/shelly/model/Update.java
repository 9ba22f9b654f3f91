/*
 * Holds update information: a status string, a has_update flag and new, old and beta version
 * strings, each public and also reachable through accessors.
 */
package inc.shelly.model;

public class Update {
    public String status;
    /**
     * Stored as given rather than derived by comparing new_version with old_version, so the two
     * can disagree.
     */
    public boolean has_update;
    public String new_version;
    public String old_version;
    public String beta_version;

    public Update() {

    }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public boolean isHas_update() {
        return has_update;
    }
    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }
    public String getNew_version() {
        return new_version;
    }
    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }
    public String getOld_version() {
        return old_version;
    }
    public void setOld_version(String old_version) {
        this.old_version = old_version;
    }
    public String getBeta_version() {
        return beta_version;
    }
    public void setBeta_version(String beta_version) {
        this.beta_version = beta_version;
    }
}
