package com.example.ui.screens.about

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import com.example.BuildConfig
import com.example.R
import com.example.ui.components.IqraCard
import com.example.ui.components.IqraTopBar
import com.example.ui.theme.tokens.IqraSpacing

/** App name and version, the developer card and the links; each link's description is its address. */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            modifier = Modifier.testTag("about_screen"),
            topBar = { IqraTopBar(title = stringResource(R.string.about_title), onBack = onBack) },
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = IqraSpacing.screenHorizontalPadding),
                verticalArrangement = Arrangement.spacedBy(IqraSpacing.medium),
            ) {
                IqraCard(testTag = "about_app_card") {
                    Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.app_version, BuildConfig.VERSION_NAME), modifier = Modifier.testTag("about_version"))
                }
                IqraCard(testTag = "about_developer_card") {
                    Text(stringResource(R.string.about_developer_title), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                    Text(stringResource(R.string.developer_name), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.developer_handle), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(stringResource(R.string.about_developer_role))
                    Text(stringResource(R.string.about_developer_desc), style = MaterialTheme.typography.bodySmall)
                }
                Text(stringResource(R.string.about_links_title), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                listOf(
                    R.string.about_github to R.string.about_github_description,
                    R.string.about_portfolio to R.string.about_portfolio_description,
                ).forEachIndexed { index, (title, address) ->
                    val link = stringResource(address)
                    IqraCard(onClick = { uriHandler.openUri(link) }, testTag = "about_link_$index") {
                        Text(stringResource(title), fontWeight = FontWeight.Bold)
                        Text(link, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}
