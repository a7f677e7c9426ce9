/*
 * Exercises the app's Utils against the local server: a key exchange through getpublickey, a login
 * sent sealed with the exchanged keys, and opening sealed strings with the right key pair and with
 * a wrong one. Each test calls exchangeKeys first, because it starts the server and fills the Keys
 * that sealed requests need.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsodium.jni.keys.KeyPair;

/** The app's own Utils against the server stand-in: key exchange and sealed requests. */
@RunWith(SandboxRunner.class)
public class ServerLinkTest {

    private static Keys exchangeKeys() throws Exception {
        LocalServer.start();
        KeyPair pair = new KeyPair();
        Keys keys = new Keys();
        keys.setLocalPublicKey(pair.getPublicKey().toBytes());
        keys.setLocalSecretKey(pair.getPrivateKey().toBytes());
        // The local public key is sent Base64-encoded with flag 0 (Base64.DEFAULT), and the reply
        // is decoded the same way into the server's public key.
        String reply = Utils.makeHttpRequest("?do=getpublickey", true, false, null,
                Base64.encodeToString(pair.getPublicKey().toBytes(), 0));
        keys.setRemotePublicKey(Base64.decode(reply, 0));
        return keys;
    }

    @Test
    public void sealedRequestIsOpenedAndItsReplyOpensWithTheLocalKeys() throws Exception {
        Keys keys = exchangeKeys();
        assertEquals(32, keys.getRemotePublicKey().length);
        String phone = Journeys.newPhone();
        JSONObject reply = new JSONObject(Utils.makeHttpRequest("?do=login", false, false, keys,
                new JSONObject().put("phone", phone).put("uuid", "u1").toString()));
        assertTrue(reply.getBoolean("auth"));
        // A code recorded for the new phone shows the server opened the sealed login.
        assertNotNull(LocalServer.lastCode(phone));
        // The stand-in keeps its key pair: a second exchange gets the same key.
        assertArrayEquals(keys.getRemotePublicKey(), exchangeKeys().getRemotePublicKey());
    }

    @Test
    public void replySealedToAnotherKeyDoesNotOpen() throws Exception {
        Keys mine = exchangeKeys();
        KeyPair other = new KeyPair();
        // Text sealed to another pair's public key opens to null with our keys, while text sealed
        // to our own public key opens back to the same string.
        String sealed = Utils.NaClEncSeal("{\"auth\":true}", other.getPublicKey().toBytes());
        assertNull(Utils.NaClEncSealOpen(sealed, mine.getLocalPublicKey(), mine.getLocalSecretKey()));
        assertEquals("{\"auth\":true}", Utils.NaClEncSealOpen(
                Utils.NaClEncSeal("{\"auth\":true}", mine.getLocalPublicKey()), mine.getLocalPublicKey(), mine.getLocalSecretKey()));
    }
}
