package org.velreren.basecard.v3.debug;

public class UploadBlockShot {
}
