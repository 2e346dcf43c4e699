package org.velreren.video.module.client.exbean;

/**
 * The skin data that the client module answers to action 100; no client module here answers it,
 * so callers get null.
 */
public class DubiSkinInfo {
}
