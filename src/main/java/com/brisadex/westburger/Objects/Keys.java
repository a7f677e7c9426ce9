/*
 * Holds raw key bytes for sealed-box traffic. Utils seals request bodies to the remote public key,
 * sends the local public key as Base64 with each request, and opens replies with the local public
 * and secret key pair. The getters return the stored arrays themselves.
 */
package com.brisadex.westburger.Objects;

import java.io.Serializable;

public class Keys implements Serializable {
    private byte[] remotePublicKey;
    private byte[] localPublicKey;
    private byte[] localSecretKey;
    public void setLocalPublicKey(byte[] localPublicKey) {
        this.localPublicKey = localPublicKey;
    }

    public void setLocalSecretKey(byte[] localSecretKey) {
        this.localSecretKey = localSecretKey;
    }

    public void setRemotePublicKey(byte[] remotePublicKey) {
        this.remotePublicKey = remotePublicKey;
    }

    public byte[] getLocalPublicKey() {
        return localPublicKey;
    }

    public byte[] getLocalSecretKey() {
        return localSecretKey;
    }

    public byte[] getRemotePublicKey() {
        return remotePublicKey;
    }
}
