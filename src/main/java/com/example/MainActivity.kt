package com.example

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.example.ui.AuthScreen
import com.example.ui.MainScreen
import com.example.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers

class MainActivity : ComponentActivity() {

    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = colorResource(R.color.purple_500),
                    secondary = colorResource(R.color.teal_700),
                    tertiary = colorResource(R.color.purple_700)
                )
            ) {
                CicilanApp(viewModel)
            }
        }
    }
}

/**
 * Signed out shows the sign-in screen, signed in the tabs; a toast message shows once and is
 * cleared. The repository's flows (sign-in, user, settings, ads config) are set on IO threads, so
 * the screens collect them on Main to write Compose state on the UI thread.
 */
@Composable
fun CicilanApp(viewModel: MainViewModel) {
    val context = LocalContext.current
    val isLoggedIn by viewModel.isLoggedIn.collectAsState(Dispatchers.Main)
    val toastMessage by viewModel.toastMessage.collectAsState()

    LaunchedEffect(toastMessage) {
        toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearToast()
        }
    }

    if (isLoggedIn) MainScreen(viewModel) else AuthScreen(viewModel)
}
