// Stand-in for the Facebook SDK's sign-in and the Graph calls made with it (friend list, photo post):
// nobody is signed in until a caller's own signIn.
package com.facebook;

import org.json.JSONArray;

import java.io.File;

public class FacebookSignIn {
    private static JSONArray friends = null;

    public static void signIn(JSONArray userFriends) {
        friends = userFriends;
    }

    public static void signOut() {
        friends = null;
    }

    public static boolean isSignedIn() {
        return friends != null;
    }

    // The signed-in user's friends.
    public static JSONArray getFriends() {
        return friends;
    }

    // Posts the photo to the signed-in user's timeline without a screen.
    public static boolean postPhoto(File image) {
        return image.isFile();
    }
}
