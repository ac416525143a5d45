/*
 * Shows a bottom sheet of actions for a single ayah: a header with the surah name and ayah number,
 * a clipped preview of the Uthmani text, then a column of tappable rows. AyahActionBottomSheet
 * builds the content inside IqraBottomSheet with a forced right-to-left direction and wires each
 * row to a caller callback. Copy and share are carried out here through the Android clipboard and
 * a chooser intent, and both then dismiss the sheet. AyahActionButton draws every row and feeds
 * one interaction source to both the press-scale effect and the click ripple.
 */
package com.example.ui.screens.reader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.model.Ayah
import com.example.ui.components.IqraBottomSheet
import com.example.ui.components.rememberIqraPressScale
import com.example.ui.theme.tokens.IqraSpacing

/**
 * Stateless: isBookmarked and hasNote only choose labels and icons, so the caller must recompose
 * with new values after a toggle. The play, repeat, audio, bookmark and note rows only invoke
 * their callbacks and leave dismissal to the caller, while copy and share call onDismissRequest
 * themselves.
 */
@Composable
fun AyahActionBottomSheet(
    ayah: Ayah,
    surahNameArabic: String,
    isBookmarked: Boolean,
    hasNote: Boolean,
    onDismissRequest: () -> Unit,
    onToggleBookmark: () -> Unit,
    onOpenNoteEditor: () -> Unit,
    onCopied: () -> Unit,
    onPlayAyah: () -> Unit,
    onRepeatAyah: () -> Unit,
    onOpenAudio: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The title formats the raw ayah.ayahNumber, whereas the header below passes it through
    // toArabicDigits first.
    IqraBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        testTag = "ayah_action_bottom_sheet",
        title = stringResource(R.string.ayah_actions_title, ayah.ayahNumber)
    ) {
        // Forces right-to-left layout for all of the sheet's content whatever the device locale,
        // so Alignment.Start and Arrangement.Start put headers, icons and labels against the right
        // edge.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = IqraSpacing.large)
                    .testTag("ayah_action_bottom_sheet"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Header
                Text(
                    text = stringResource(R.string.quran_surah_ayah_label_format, surahNameArabic, toArabicDigits(ayah.ayahNumber)),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface
                )

                Spacer(modifier = Modifier.height(IqraSpacing.small))

                // Ayah text preview card
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                ) {
                    // The text is wrapped in ornate brackets and capped at three lines with an
                    // ellipsis, so a long ayah cannot push the action rows down.
                    Text(
                        text = "﴿${ayah.textUthmani}﴾",
                        modifier = Modifier.padding(IqraSpacing.small),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // The larger gap sets the preview card apart from the action rows.
                Spacer(modifier = Modifier.height(IqraSpacing.medium))

                // Action items
                AyahActionButton(
                    icon = Icons.Filled.PlayArrow,
                    label = stringResource(R.string.audio_play_from_ayah),
                    testTag = "action_play_ayah",
                    onClick = onPlayAyah
                )

                // Like the play row, this row passes its callback straight through and does not
                // close the sheet.
                AyahActionButton(
                    icon = Icons.Filled.Repeat,
                    label = stringResource(R.string.audio_repeat_this_ayah),
                    testTag = "action_repeat_ayah",
                    onClick = onRepeatAyah
                )

                AyahActionButton(
                    icon = Icons.Filled.Headphones,
                    label = stringResource(R.string.audio_open_range_controls),
                    testTag = "action_audio_range",
                    onClick = onOpenAudio
                )

                // Splits the three audio rows from the bookmark, note, copy and share group.
                Spacer(modifier = Modifier.height(IqraSpacing.small))

                // The label names the action a tap will perform: "remove" when isBookmarked is
                // true, "add" when it is false.
                val bookmarkText = if (isBookmarked) stringResource(R.string.action_remove_bookmark) else stringResource(R.string.action_add_bookmark)
                // The filled icon marks an ayah that is already bookmarked, and the outlined one
                // marks an ayah that is not.
                val bookmarkIcon = if (isBookmarked) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder
                AyahActionButton(
                    icon = bookmarkIcon,
                    label = bookmarkText,
                    testTag = "action_bookmark",
                    onClick = onToggleBookmark
                )

                // Picks "edit" when a note exists and "add" otherwise; both cases open the same
                // editor callback.
                val noteText = if (hasNote) stringResource(R.string.action_edit_note) else stringResource(R.string.action_add_note)
                AyahActionButton(
                    icon = Icons.Filled.EditNote,
                    label = noteText,
                    testTag = "action_note",
                    onClick = onOpenNoteEditor
                )

                val copyText = stringResource(R.string.action_copy_ayah)
                // Read during composition because composition locals cannot be read inside the
                // non-composable onClick lambdas; the copy and share handlers both capture this
                // context.
                val context = LocalContext.current
                // Formats text, surah name and raw ayah number into one string and places it on
                // the clipboard as plain text. onCopied runs before onDismissRequest, so the
                // caller is notified while the sheet is still present.
                AyahActionButton(
                    icon = Icons.Filled.ContentCopy,
                    label = copyText,
                    testTag = "action_copy",
                    onClick = {
                        val formattedText = context.getString(
                            R.string.copy_ayah_format,
                            ayah.textUthmani,
                            surahNameArabic,
                            ayah.ayahNumber
                        )
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(context.getString(R.string.audio_clip_label), formattedText)
                        clipboard.setPrimaryClip(clip)
                        onCopied()
                        onDismissRequest()
                    }
                )

                val shareText = stringResource(R.string.action_share_ayah)
                // Sends an ACTION_SEND text/plain intent with the formatted ayah as EXTRA_TEXT.
                // createChooser makes the system show the app picker each time instead of reusing
                // a default app. The sheet is dismissed after startActivity returns.
                AyahActionButton(
                    icon = Icons.Filled.Share,
                    label = shareText,
                    testTag = "action_share",
                    onClick = {
                        val formattedText = context.getString(
                            R.string.share_ayah_format,
                            ayah.textUthmani,
                            surahNameArabic,
                            ayah.ayahNumber
                        )
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, formattedText)
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.action_share_ayah)))
                        onDismissRequest()
                    }
                )
            }
        }
    }
}

/**
 * One full-width row, 52dp tall, with an icon followed by its label. The label also serves as the
 * icon's content description.
 */
@Composable
private fun AyahActionButton(
    icon: ImageVector,
    label: String,
    testTag: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so that the same source survives recomposition. Sharing it with the press-scale
    // modifier and clickable makes both react to the same press.
    val interactionSource = remember { MutableInteractionSource() }
    val pressScaleModifier = rememberIqraPressScale(interactionSource = interactionSource)

    // clip comes before clickable so the bounded ripple follows the rounded corners. padding comes
    // after clickable, so the horizontal inset still counts as tap area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(8.dp))
            .then(pressScaleModifier)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                onClick = onClick
            )
            .padding(horizontal = IqraSpacing.small)
            .testTag(testTag),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Tinted with the primary color so the icon stands out from the onSurface label text.
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(24.dp)
        )
        // Under the right-to-left direction, this gap falls to the left of the icon and separates
        // it from the label.
        Spacer(modifier = Modifier.width(IqraSpacing.medium))
        // The explicit fontSize overrides the size that comes from the bodyLarge style, while its
        // other attributes still apply.
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp
        )
    }
}
