/*
 * Shows an inline book image. The row takes the paragraph's height. The image file sits in the
 * current book's local image folder, with a name derived from the paragraph text, and is loaded
 * with Glide.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import app.page.buffer.ParagraphBuf
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.FilePath
import com.brirevik.android.app.common.util.ImagePathUtils
import com.brirevik.android.app.databinding.ItemImageBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import java.io.File

class ItemImageHolder(val binding: ItemImageBinding) : BaseItemHolder(binding) {

    override fun onParagraphClick(model: ParagraphBuf) {
        binding.rootAlias.layoutParams.height = model.bounds.height()
        // When no book is loaded, the height is still set but no image request is made, so the
        // image view is left as it was.
        BookManager.instance.getBook()?.let {
            //本地图片所在文件夹
            val baseDir = FilePath.getLocalBookImageDir(it.bookSkuId)

            //由段落文本得到图片文件名
            val textImgName = ImagePathUtils.toFileName(model.paragraphText)

            //组成完整的路径
            val fullPath = baseDir + File.separator + textImgName

            // A missing or unreadable file falls back to the transparent drawable, which also
            // shows while loading; centerCrop fills the row.
            Glide.with(itemView.context)
                .load(File(fullPath))
                .centerCrop()
                .error(R.drawable.comm_transparent_bg)
                .placeholder(R.drawable.comm_transparent_bg)
                .into(binding.image)
        }

    }
}
