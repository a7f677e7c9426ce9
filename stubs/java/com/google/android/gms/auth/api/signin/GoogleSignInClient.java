// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient: getSignInIntent() is
// the intent of the sign-in activity (action GoogleSignIn.SIGN_IN_ACTION), which Play services
// would provide; its result goes to GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.SIGN_IN_ACTION);
    }
}
