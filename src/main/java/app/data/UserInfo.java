/*
 * Gives the profile screen its own names for fields of the inherited record, each passed straight
 * through, and adds a first and family name split of the stored full name and an int view of the
 * job text.
 */
package app.data;

/**
 * The signed-in account's row as the profile screen edits it: the same row as HealthRecord, loaded
 * by UserInfoStore.loadUser and saved with UserInfoStore.saveUser. Each profile name below reads and
 * writes the row's own accessor, so what the profile edits is what the store and the server see.
 */
public class UserInfo extends HealthRecord {

    public String getAuthToken() {
        return getAccessToken();
    }

    public int getId() {
        return getRowId();
    }

    /** The local account that stands in when nobody is signed in. */
    public boolean isGuest() {
        return isLocalAccount();
    }

    /**
     * The full name is the first name(s) and the family name, one word, after the last space; a
     * one-word name has no family name.
     */
    public String getFirstName() {
        String name = getFullName() == null ? "" : getFullName().trim();
        // Example: " Nguyen Van An " gives "Nguyen Van"; "An" alone gives "An"; a null full name
        // gives "".
        return name.lastIndexOf(' ') < 0 ? name : name.substring(0, name.lastIndexOf(' ')).trim();
    }

    public String getLastName() {
        String name = getFullName() == null ? "" : getFullName().trim();
        // Example: "Nguyen Van An" gives "An"; a one-word or null name gives "".
        return name.lastIndexOf(' ') < 0 ? "" : name.substring(name.lastIndexOf(' ') + 1);
    }

    public void setFirstName(String firstName) {
        // firstName must be non-null. Example: "Minh" with the family name "An" stores "Minh An";
        // with no family name, the outer trim drops the trailing space.
        setFullName((firstName.trim() + " " + getLastName()).trim());
    }

    public void setLastName(String lastName) {
        // Example: the one-word name "An" plus "Le" stores "An Le", because a one-word name counts
        // as the first name.
        setFullName((getFirstName() + " " + lastName.trim()).trim());
    }

    public String getAvatarFile() {
        return getAvatarId();
    }

    public void setAvatarFile(String avatarFile) {
        setAvatarId(avatarFile);
    }

    public boolean hasAvatar() {
        return isAvatarAvailable();
    }

    public void setHasAvatar(boolean hasAvatar) {
        setAvatarAvailable(hasAvatar);
    }

    public int getHeight() {
        return getHeightCm();
    }

    public void setHeight(int height) {
        setHeightCm(height);
    }

    public int getWeight() {
        return getWeightKg();
    }

    public void setWeight(int weight) {
        setWeightKg(weight);
    }

    public int getMaritalStatus() {
        return getUserMarriage();
    }

    public void setMaritalStatus(int maritalStatus) {
        setUserMarriage(maritalStatus);
    }

    /** The occupation option's index, kept as the job text (JOB); other text reads as 0, none chosen. */
    public int getOccupation() {
        try {
            // Example: " 3 " gives 3; "engineer" throws NumberFormatException and a null job
            // throws NullPointerException, both caught as RuntimeException and read as 0.
            return Integer.parseInt(getUserJob().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setOccupation(int occupation) {
        // Stored as decimal text, so 5 becomes "5", which getOccupation reads back.
        setUserJob(String.valueOf(occupation));
    }

    /** 0 in step with the server; 1 profile, 2 avatar, 3 both still to send. */
    public int getSyncStatus() {
        return getUserInfoLocalStatus();
    }

    public void setSyncStatus(int syncStatus) {
        setUserInfoLocalStatus(syncStatus);
    }

    public void setUpdatedTime(int updatedTime) {
        setAccUpdateDate(updatedTime);
    }
}
