package com.pingan.anydoor.library.hfbitmapfun;

/** Why an image could not be loaded; ImageWorker reports failures with none. */
public class FailReason {
}
