/*
 * Main game activity; after the base creation step it builds a PlatformSdk bound to itself and
 * passes both to PlatformHelper.init.
 */
package com.obvifen.x3dgame;

import android.os.Bundle;

public class ObvifenMainActivity extends X3DGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformHelper.init(new PlatformSdk(this),this);
    }


}
