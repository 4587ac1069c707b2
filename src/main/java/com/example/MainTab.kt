/*
 * Defines the app's four main tabs. Each pairs a display title with a filled icon for the selected
 * state and an outlined icon for the unselected state.
 */
package com.example

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.Assignment
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

enum class MainTab(
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
) {
    /**
     * Declaration order sets each entry's ordinal and the order of entries(), so reordering these
     * lines changes both.
     */
    LOANS("Pinjaman", Icons.Filled.AccountBalance, Icons.Outlined.AccountBalance),
    APPLICATION("Formulir", Icons.Filled.Assignment, Icons.Outlined.Assignment),
    NEWS("Berita", Icons.Filled.Article, Icons.Outlined.Article),
    SETTINGS("Pengaturan", Icons.Filled.Settings, Icons.Outlined.Settings)
}
