/*
 * Immutable post model whose constructor parameters all have defaults, so Kotlin also emits a
 * no-arg constructor.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.SerializedName

class Post(
    @field:SerializedName("image") val image: String? = null,
    @field:SerializedName("category_id") val categoryId: Int? = null,
    @field:SerializedName("link") val link: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("id") val id: Int? = null,
    @field:SerializedName("title") val title: String? = null,
    @field:SerializedName("category") val category: Category? = null
)
