/*
 * Holds saved settings as private fields with plain getters and setters. Each field carries an
 * AnnClassToDB annotation with save set to "1" and a type code: 2 on the String fields, 0 on the
 * int.
 */
package inc.shelly;

import util.AnnClassToDB;

public class ShellyPreference {

    /**
     * The String fields start as "" rather than null, so their getters return "" until a setter
     * runs.
     */
    @AnnClassToDB(save = "1", type = 2)
    private String safeStatus = "";
    @AnnClassToDB(save = "1", type = 0)
    private int safeStateTriggerTimeInterval = 5;

    @AnnClassToDB(save = "1", type = 2)
    private String keyA = "";
    @AnnClassToDB(save = "1", type = 2)
    private String keyB = "";
    
    /**
     * The default holds four semicolon-terminated entries, indexed 0 to 3, each written as
     * "n>0=0".
     */
    @AnnClassToDB(save = "1", type = 2)
    private String directControl = "0>0=0; 1>0=0; 2>0=0; 3>0=0;";

    public String getDirectControl() {
        return directControl;
    }

    public void setDirectControl(String directControl) {
        this.directControl = directControl;
    }

    public String getKeyA() {
        return keyA;
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }

    public String getKeyB() {
        return keyB;
    }

    public void setKeyB(String keyB) {
        this.keyB = keyB;
    }

    public int getSafeStateTriggerTimeInterval() {
        return safeStateTriggerTimeInterval;
    }

    /**
     * There is no range check, so zero or negative intervals are stored as given.
     */
    public void setSafeStateTriggerTimeInterval(int safeStateTriggerTimeInterval) {
        this.safeStateTriggerTimeInterval = safeStateTriggerTimeInterval;
    }

    public String getSafeStatus() {
        return safeStatus;
    }

    public void setSafeStatus(String safeStatus) {
        this.safeStatus = safeStatus;
    }

}
