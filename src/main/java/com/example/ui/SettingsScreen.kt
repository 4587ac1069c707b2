package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers

/** The app's settings, the signed-in user's details and the logout. */
@Composable
fun SettingsScreen(viewModel: MainViewModel) {
    val settings by viewModel.appSettings.collectAsState(Dispatchers.Main)
    val user by viewModel.currentUser.collectAsState(Dispatchers.Main)

    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(settings.appName, style = MaterialTheme.typography.titleLarge)
        Text(settings.appTagline)
        user?.let {
            Text("Akun", style = MaterialTheme.typography.titleMedium)
            Text("Email: ${it.email}")
            Text("Nama: ${it.fullName}")
            Text("Skor kredit: ${it.creditScore}")
            Text("Status verifikasi: ${it.verificationStatus}")
        }
        Text("Bantuan", style = MaterialTheme.typography.titleMedium)
        Text("Email dukungan: ${settings.supportEmail}")
        Text("WhatsApp: ${settings.contactWhatsapp}")
        Text("Disclaimer", style = MaterialTheme.typography.titleMedium)
        Text(settings.disclaimerText)
        Text("Kebijakan Privasi", style = MaterialTheme.typography.titleMedium)
        Text(settings.privacyPolicy)
        Text("Syarat & Ketentuan", style = MaterialTheme.typography.titleMedium)
        Text(settings.termsConditions)
        Text("Versi aplikasi minimum: ${settings.minAppVersion}", style = MaterialTheme.typography.labelSmall)
        Button(onClick = viewModel::logout, modifier = Modifier.fillMaxWidth()) { Text("Keluar") }
    }
}
