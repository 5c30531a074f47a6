package com.android.client;

import com.support.module.gdt.auth.IvyProtocolListener;

/**
 * The game's answer to the game protocol dialog: onAccept or onRefuse.
 */
public interface PrivacyListener extends IvyProtocolListener {
}
