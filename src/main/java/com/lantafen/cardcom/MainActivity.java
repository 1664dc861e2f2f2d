/*
 * Hosts the Capacitor bridge with the analytics and Ingo plugins registered, and forwards runtime
 * permission results to the Ingo SDK.
 */
package com.lantafen.cardcom;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.tordaria.ingosdk.android.IngoSdkManager;

import io.stewan.capacitor.analytics.AnalyticsPlugin;

import java.util.ArrayList;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Initializes the Bridge
    init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {{
      // Plugins registered with the bridge
      add(AnalyticsPlugin.class);
      // This registration is what makes IngoPlugin's launch method callable from the web layer.
      add(IngoPlugin.class);
    }});
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // The Ingo SDK receives each permission result before the bridge handles it in super.
      IngoSdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
