/*
 * Ad stand-ins: ad services are not rebuilt here. These plain composables take the place of the
 * ad network's banner and interstitial, showing the unit ids that AdMobConfig gives.
 */
package com.example.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** A labelled box in place of a banner ad. */
@Composable
fun BannerAdStandIn(adUnitId: String) {
    Box(Modifier.fillMaxWidth().background(Color(0xFFFFF59D)).padding(8.dp), contentAlignment = Alignment.Center) {
        Text("Iklan: $adUnitId", color = Color.Black)
    }
}

/** A full-screen dialog in place of an interstitial ad; its close button dismisses it. */
@Composable
fun InterstitialAdStandIn(adUnitId: String, onClose: () -> Unit) {
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.fillMaxSize().background(Color(0xFF263238)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Iklan Interstitial", color = Color.White)
            Text(adUnitId, color = Color.White)
            Button(onClick = onClose) { Text("Tutup Iklan") }
        }
    }
}
