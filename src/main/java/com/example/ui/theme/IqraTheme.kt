/*
 * Turns an AppThemeMode into a light or dark Material 3 colour scheme and installs it for a
 * composable subtree. IqraTheme first resolves the mode to a dark flag, then calls exactly one of
 * the two private builders. Each builder reads the same 29 colour roles from its own set of colour
 * resources. The built scheme reaches descendants only through MaterialTheme, so content sees
 * these colours only when it is composed inside IqraTheme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.example.R

/**
 * The app's Material 3 theme. LIGHT and DARK pick their colour scheme; SYSTEM follows the device's
 * dark-mode setting. The colours come from the md_theme_light_* and md_theme_dark_* resources.
 */
@Composable
fun IqraTheme(
    themeMode: AppThemeMode,
    content: @Composable () -> Unit
) {
    // SYSTEM reads the device setting during composition, so its result can differ from one
    // composition to the next; LIGHT and DARK ignore that setting.
    val darkTheme = when (themeMode) {
        AppThemeMode.LIGHT -> false
        AppThemeMode.DARK -> true
        AppThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    // Only colorScheme is passed, so typography and shapes keep MaterialTheme's defaults. Because
    // of the if/else, just one builder runs per composition, and only that builder's resources are
    // read.
    MaterialTheme(
        colorScheme = if (darkTheme) iqraDarkColorScheme() else iqraLightColorScheme(),
        content = content
    )
}

/**
 * colorResource resolves each role against the current resources. Roles not named here, such as
 * inversePrimary, inverseSurface, scrim, surfaceBright and surfaceDim, keep lightColorScheme's
 * built-in defaults instead of app colours. surfaceTint follows the primary given here.
 */
@Composable
private fun iqraLightColorScheme(): ColorScheme = lightColorScheme(
    primary = colorResource(R.color.md_theme_light_primary),
    onPrimary = colorResource(R.color.md_theme_light_onPrimary),
    primaryContainer = colorResource(R.color.md_theme_light_primaryContainer),
    onPrimaryContainer = colorResource(R.color.md_theme_light_onPrimaryContainer),
    secondary = colorResource(R.color.md_theme_light_secondary),
    onSecondary = colorResource(R.color.md_theme_light_onSecondary),
    secondaryContainer = colorResource(R.color.md_theme_light_secondaryContainer),
    onSecondaryContainer = colorResource(R.color.md_theme_light_onSecondaryContainer),
    tertiary = colorResource(R.color.md_theme_light_tertiary),
    onTertiary = colorResource(R.color.md_theme_light_onTertiary),
    tertiaryContainer = colorResource(R.color.md_theme_light_tertiaryContainer),
    onTertiaryContainer = colorResource(R.color.md_theme_light_onTertiaryContainer),
    error = colorResource(R.color.md_theme_light_error),
    onError = colorResource(R.color.md_theme_light_onError),
    errorContainer = colorResource(R.color.md_theme_light_errorContainer),
    onErrorContainer = colorResource(R.color.md_theme_light_onErrorContainer),
    background = colorResource(R.color.md_theme_light_background),
    onBackground = colorResource(R.color.md_theme_light_onBackground),
    surface = colorResource(R.color.md_theme_light_surface),
    onSurface = colorResource(R.color.md_theme_light_onSurface),
    surfaceVariant = colorResource(R.color.md_theme_light_surfaceVariant),
    onSurfaceVariant = colorResource(R.color.md_theme_light_onSurfaceVariant),
    outline = colorResource(R.color.md_theme_light_outline),
    outlineVariant = colorResource(R.color.md_theme_light_outlineVariant),
    surfaceContainerLowest = colorResource(R.color.md_theme_light_surfaceContainerLowest),
    surfaceContainerLow = colorResource(R.color.md_theme_light_surfaceContainerLow),
    surfaceContainer = colorResource(R.color.md_theme_light_surfaceContainer),
    surfaceContainerHigh = colorResource(R.color.md_theme_light_surfaceContainerHigh),
    surfaceContainerHighest = colorResource(R.color.md_theme_light_surfaceContainerHighest),
)

/**
 * This names the same 29 roles as the light builder. A role added to one builder and not the other
 * will differ between modes, and any role left out falls back to darkColorScheme's defaults.
 */
@Composable
private fun iqraDarkColorScheme(): ColorScheme = darkColorScheme(
    primary = colorResource(R.color.md_theme_dark_primary),
    onPrimary = colorResource(R.color.md_theme_dark_onPrimary),
    primaryContainer = colorResource(R.color.md_theme_dark_primaryContainer),
    onPrimaryContainer = colorResource(R.color.md_theme_dark_onPrimaryContainer),
    secondary = colorResource(R.color.md_theme_dark_secondary),
    onSecondary = colorResource(R.color.md_theme_dark_onSecondary),
    secondaryContainer = colorResource(R.color.md_theme_dark_secondaryContainer),
    onSecondaryContainer = colorResource(R.color.md_theme_dark_onSecondaryContainer),
    tertiary = colorResource(R.color.md_theme_dark_tertiary),
    onTertiary = colorResource(R.color.md_theme_dark_onTertiary),
    tertiaryContainer = colorResource(R.color.md_theme_dark_tertiaryContainer),
    onTertiaryContainer = colorResource(R.color.md_theme_dark_onTertiaryContainer),
    error = colorResource(R.color.md_theme_dark_error),
    onError = colorResource(R.color.md_theme_dark_onError),
    errorContainer = colorResource(R.color.md_theme_dark_errorContainer),
    onErrorContainer = colorResource(R.color.md_theme_dark_onErrorContainer),
    background = colorResource(R.color.md_theme_dark_background),
    onBackground = colorResource(R.color.md_theme_dark_onBackground),
    surface = colorResource(R.color.md_theme_dark_surface),
    onSurface = colorResource(R.color.md_theme_dark_onSurface),
    surfaceVariant = colorResource(R.color.md_theme_dark_surfaceVariant),
    onSurfaceVariant = colorResource(R.color.md_theme_dark_onSurfaceVariant),
    outline = colorResource(R.color.md_theme_dark_outline),
    outlineVariant = colorResource(R.color.md_theme_dark_outlineVariant),
    surfaceContainerLowest = colorResource(R.color.md_theme_dark_surfaceContainerLowest),
    surfaceContainerLow = colorResource(R.color.md_theme_dark_surfaceContainerLow),
    surfaceContainer = colorResource(R.color.md_theme_dark_surfaceContainer),
    surfaceContainerHigh = colorResource(R.color.md_theme_dark_surfaceContainerHigh),
    surfaceContainerHighest = colorResource(R.color.md_theme_dark_surfaceContainerHighest),
)
