package com.ixrotia.did.library.corp.view.pin;

/**
 * The screen PinConfirmActivity opens after the current PIN is confirmed in update mode: PinRegisterActivity's
 * entry of a new PIN, twice, stored by PinMaster.setPinData.
 */
public class PinUpdateActivity extends PinRegisterActivity {
}
