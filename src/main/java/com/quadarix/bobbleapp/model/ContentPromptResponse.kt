/*
 * Wraps the list of content prompts returned as one response.
 */
package com.quadarix.bobbleapp.model

data class ContentPromptResponse(val prompts: List<ContentPrompt>)
