/*
 * Hosts the barcode scanner view and hands its camera and decoding life cycle to a CaptureManager.
 * Each activity callback is forwarded, so the camera runs only between resume and pause, and the
 * manager keeps its state across recreation.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.housingonitoringplatform.home.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Capture screen for IntentIntegrator (MyActivity.customScan). CaptureManager runs the camera and
 * decoding and returns the scanned text as this activity's result, which MyActivity reads with
 * IntentIntegrator.parseActivityResult.
 */
public class CustomScanActivity extends Activity {

    private CaptureManager mCapture;
    private DecoratedBarcodeView mBarcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        mBarcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        mCapture = new CaptureManager(this, mBarcodeScannerView);
        // Reads the scan options from the launching intent and any saved state; it comes before
        // decode, which starts decoding and, on a hit, returns the result and finishes.
        mCapture.initializeFromIntent(getIntent(), savedInstanceState);
        mCapture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCapture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCapture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCapture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the manager can start the camera once the camera permission has been
        // granted.
        mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view may consume the key itself; keys it does not handle fall back to the
        // default activity handling.
        return mBarcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
