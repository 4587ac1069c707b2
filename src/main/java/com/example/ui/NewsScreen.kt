package com.example.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.Article
import com.example.viewmodel.MainViewModel

/** The article list, or the selected article in full with a way back to the list. */
@Composable
fun NewsScreen(viewModel: MainViewModel) {
    val articles by viewModel.articles.collectAsState()
    val selectedArticle by viewModel.selectedArticle.collectAsState()

    val article = selectedArticle
    if (article != null) {
        BackHandler { viewModel.selectArticle(null) }
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { viewModel.selectArticle(null) }) { Text("Kembali") }
            Text(article.title, style = MaterialTheme.typography.titleLarge)
            ArticleMeta(article)
            article.ratingReview?.let { Text("Rating ulasan: $it / 5") }
            Text(article.content)
        }
    } else {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(articles, key = { it.id }) { item ->
                Card(Modifier.fillMaxWidth().clickable { viewModel.selectArticle(item) }) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(item.category, color = MaterialTheme.colorScheme.secondary)
                        Text(item.title, style = MaterialTheme.typography.titleMedium)
                        Text(item.excerpt, style = MaterialTheme.typography.bodySmall)
                        ArticleMeta(item)
                    }
                }
            }
        }
    }
}

@Composable
private fun ArticleMeta(article: Article) {
    Text(
        "${article.author} · ${article.readTimeMinutes} menit baca · ${article.createdAt}",
        style = MaterialTheme.typography.labelSmall
    )
}
