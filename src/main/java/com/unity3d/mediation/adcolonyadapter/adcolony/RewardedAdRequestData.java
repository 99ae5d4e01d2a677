/*
 * Mutable options for one rewarded ad request: the zone id, and whether AdColony shows its
 * confirmation and results dialogs. Both flags start false and the zone id stays null until it is
 * set.
 */
package com.unity3d.mediation.adcolonyadapter.adcolony;

public class RewardedAdRequestData {
    private String zoneId;
    private boolean confirmationDialogEnabled;
    private boolean resultsDialogEnabled;

    public String getZoneId() {
        return zoneId;
    }

    public boolean isConfirmationDialogEnabled() {
        return confirmationDialogEnabled;
    }

    public boolean isResultsDialogEnabled() {
        return resultsDialogEnabled;
    }

    public void setConfirmationDialogEnabled(boolean confirmationDialogEnabled) {
        this.confirmationDialogEnabled = confirmationDialogEnabled;
    }

    public void setResultsDialogEnabled(boolean resultsDialogEnabled) {
        this.resultsDialogEnabled = resultsDialogEnabled;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
