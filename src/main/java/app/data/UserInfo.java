package app.data;

/**
 * The signed-in account's row as the profile screen edits it: the same row as HealthRecord, loaded
 * by UserInfoStore.loadUser and saved with UserInfoStore.saveUser.
 */
public class UserInfo extends HealthRecord {
}
