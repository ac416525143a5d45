package com.example.ui.screens.notes

import com.example.ui.viewmodel.NotesViewModel

/**
 * A no-argument callback that forwards to the view model's loadNotes.
 */
internal class NotesScreenRetryAction(
    private val viewModel: NotesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadNotes()
    }
}
