package com.example.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.data.model.LoanProvider
import com.example.viewmodel.MainViewModel

private val categories = listOf("resmi" to "Resmi OJK", "tidak_resmi" to "Tidak Resmi")

/**
 * Banners (a tap opens their link), the category choice and the providers of the selected
 * category; a provider tap runs the credit checker.
 */
@Composable
fun LoansScreen(viewModel: MainViewModel) {
    val context = LocalContext.current
    val banners by viewModel.banners.collectAsState()
    val selectedCategory by viewModel.selectedCategory.collectAsState()
    val providers by viewModel.loanProviders.collectAsState()
    val isLoadingLoans by viewModel.isLoadingLoans.collectAsState()

    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                banners.forEach { banner ->
                    Card(Modifier.width(260.dp).clickable {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.actionUrl)))
                    }) {
                        Column(Modifier.padding(12.dp)) {
                            Text(banner.badge, color = MaterialTheme.colorScheme.secondary)
                            Text(banner.title, style = MaterialTheme.typography.titleMedium)
                            Text(banner.subtitle, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                categories.forEach { (category, label) ->
                    FilterChip(
                        selected = category == selectedCategory,
                        onClick = { viewModel.selectCategory(category) },
                        label = { Text(label) }
                    )
                }
            }
        }
        if (isLoadingLoans) {
            item { CircularProgressIndicator() }
        } else {
            items(providers, key = { it.id }) { provider ->
                ProviderCard(provider) { viewModel.onProviderSelected(provider) {} }
            }
        }
    }
}

@Composable
private fun ProviderCard(provider: LoanProvider, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(provider.name, style = MaterialTheme.typography.titleMedium)
            Text(provider.badge, color = MaterialTheme.colorScheme.secondary)
            Text("Limit: ${provider.formattedMaxAmount ?: rupiah(provider.maxAmount)}")
            Text("Bunga: ${provider.interestRate}")
            Text("Tenor: ${provider.tenorOptions}")
            Text("Rating: ${provider.rating}")
            Text(provider.description, style = MaterialTheme.typography.bodySmall)
            Text("Syarat: ${provider.requirements}", style = MaterialTheme.typography.bodySmall)
        }
    }
}
