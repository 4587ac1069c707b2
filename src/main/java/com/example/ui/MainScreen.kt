package com.example.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.MainTab
import com.example.ads.BannerAdStandIn
import com.example.ads.InterstitialAdStandIn
import com.example.viewmodel.AuthUiState
import com.example.viewmodel.CheckerUiState
import com.example.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers

/**
 * The signed-in app: one screen per MainTab under a bottom bar, with the checker and the ads over
 * every tab.
 */
@Composable
fun MainScreen(viewModel: MainViewModel) {
    val authState by viewModel.authUiState.collectAsState()
    val adMobConfig by viewModel.adMobConfig.collectAsState(Dispatchers.Main)
    val checkerState by viewModel.checkerState.collectAsState()
    val showInterstitialAd by viewModel.showInterstitialAd.collectAsState()
    var selectedTab by rememberSaveable { mutableStateOf(MainTab.LOANS) }

    // A fresh sign-in leads to the form until the profile is completed.
    LaunchedEffect(authState) {
        val state = authState
        if (state is AuthUiState.Success) {
            selectedTab = if (state.isProfileCompleted) MainTab.LOANS else MainTab.APPLICATION
            viewModel.resetAuthState()
        }
    }

    Scaffold(
        bottomBar = {
            Column {
                if (adMobConfig.isBannerEnabled) BannerAdStandIn(adMobConfig.bannerAdUnitId)
                NavigationBar {
                    MainTab.entries.forEach { tab ->
                        val selected = tab == selectedTab
                        NavigationBarItem(
                            selected = selected,
                            onClick = { selectedTab = tab },
                            icon = { Icon(if (selected) tab.selectedIcon else tab.unselectedIcon, contentDescription = null) },
                            label = { Text(tab.title) }
                        )
                    }
                }
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            Text(selectedTab.title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp, 12.dp))
            when (selectedTab) {
                MainTab.LOANS -> LoansScreen(viewModel)
                MainTab.APPLICATION -> ApplicationScreen(viewModel)
                MainTab.NEWS -> NewsScreen(viewModel)
                MainTab.SETTINGS -> SettingsScreen(viewModel)
            }
        }
    }

    if (checkerState !is CheckerUiState.Idle) {
        CheckerDialog(checkerState, onClose = viewModel::resetChecker)
    }
    if (showInterstitialAd) {
        InterstitialAdStandIn(adMobConfig.interstitialAdUnitId, onClose = viewModel::dismissInterstitialAd)
    }
}
