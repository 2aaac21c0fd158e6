// Stand-in for the push service's instance id result (see FirebaseInstanceId here).
package com.google.firebase.iid;

/**
 * Firebase's interface also declares getId.
 */
public interface InstanceIdResult {
    String getToken();
}
