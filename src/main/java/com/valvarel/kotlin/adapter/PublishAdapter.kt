/*
 * Backs a RecyclerView editor for a post built from ShareContent items, where each item's type
 * picks a header, picture or goods row. Edits go straight back into the shared list: the header
 * EditText writes into data[0].desc through the one shared descWatcher, and each picture EditText
 * writes into its own item's data.content through a PicDescWatcher made at bind time. Delete
 * buttons and addContent change the list and notify only the changed position. The scale button
 * passes an image path to the fragment together with the item's current index. context is assigned
 * in onCreateViewHolder, so it is only set once a holder exists.
 */
package com.valvarel.kotlin.adapter

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.search.PublishFragment
import com.valvarel.model.ShareContent
import com.valvarel.util.BitmapUtils
import com.valvarel.util.CollectionUtils
import com.valvarel.util.DisplayUtil
import com.valvarel.view.CircleImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.io.File

/**
 * data is mutated in place by removeContent, addContent and the watchers, so the caller's list
 * sees every edit.
 */
class PublishAdapter(val fragment: PublishFragment, val data: MutableList<ShareContent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    /**
     * These are compared against ShareContent.type in onCreateViewHolder; any type other than
     * headType or picType is built as a GoodsHolder.
     */
    private val headType = 0
    private val picType = 1
    private val goodsType = 2
  }

  /**
   * It is reassigned from the parent on every onCreateViewHolder, and the scale button reads its
   * cacheDir.
   */
  lateinit var context: Context

  override fun getItemCount(): Int {
    return data.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = data[position]

    if (holder is HeadHolder) {
       // The shared descWatcher is already attached in HeadHolder's init, so this setText also
       // writes item.desc back into data[0].desc.
       holder.desc.setText(item.desc)
      // A positive id fills and shows the name and picture views from item.data; zero or a
      // negative id hides both.
      if (item.id > 0) {
        // 分享
        holder.userName.visibility = View.VISIBLE
        holder.userPic.visibility = View.VISIBLE
        holder.userName.text = item.data.content
        ImageLoader.getInstance().displayImage(item.data.picUrl, holder.userPic, DisplayUtil.options)
      } else {
        // 发布
        holder.userName.visibility = View.GONE
        holder.userPic.visibility = View.GONE
      }

    } else if (holder is PicHolder) {

      // Set once the image has loaded: its centred square crop, or the image itself when already
      // square. The scale button's click closure reads it later.
      var cropped: Bitmap? = null
      // A non-null picUrl wins; otherwise the local path is wrapped in the file scheme so the same
      // loader handles both.
      val url = item.data.picUrl ?: FILE.wrap(item.data.localUrl) // 兼容本地数据
      ImageLoader.getInstance().displayImage(url,
          holder.picture,
          DisplayUtil.options,
          object : SimpleImageLoadingListener() { // 如果检测到图片大小有偏差，裁减图片
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
              cropped = loadedImage
              //               像素不相同，显示裁减图片
              if (loadedImage != null && loadedImage.width != loadedImage.height) {
                // The output is width×width, so a 600×800 image becomes a 600×600 centre crop; the
                // option flag recycles the input bitmap.
                val newBitmap = ThumbnailUtils.extractThumbnail(loadedImage, loadedImage.width, loadedImage.width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)

                cropped = newBitmap
                holder.picture.setImageBitmap(newBitmap)

              }
            }
          })

      // The watcher of the item this holder showed before goes first, so the new text stays off it.
      holder.desc.removeTextChangedListener(holder.descWatcher)
      // The field is hidden when there is no text, and the addDesc button shows it again.
      holder.desc.visibility = if (!TextUtils.isEmpty(item.data.content)) View.VISIBLE else View.GONE
      // This runs after the old watcher is removed and before the new one is added, so showing the
      // text writes nothing back.
      holder.desc.setText(item.data.content)

      // 下面是监听

      holder.descWatcher = PicDescWatcher(item)
      // The watcher is stored on the holder so the next bind can detach it.
      holder.desc.addTextChangedListener(holder.descWatcher)
      holder.addDesc.setOnClickListener(PicDescClickListener(holder))
      holder.delete.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          // The item is found by equality at click time, so this still works after earlier
          // removals have shifted positions.
          removeContent(item)
        }
      })
      holder.scaleImage.setOnClickListener {

        if (TextUtils.isEmpty(item.data.localUrl)) {
          // 从网络图片过来的照片; nothing to save before it has loaded
          val bitmap = cropped ?: return@setOnClickListener
          // Each click creates a new temp file in the cache directory.
          val file = File.createTempFile("cropped", ".jpg", context.cacheDir)
          BitmapUtils.save(bitmap, file)
          // The index is looked up at click time; indexOf gives -1 if the item is no longer in
          // data.
          fragment.updatePicture(data.indexOf(item), file.absolutePath)
        } else {
          // 本地图片
          fragment.updatePicture(data.indexOf(item), item.data.localUrl)
        }

      }

    } else if (holder is GoodsHolder) {
      // 绑定商品数据
      ImageLoader.getInstance().displayImage(item.data.product.firstPic, holder.goodsPic, DisplayUtil.options)
      holder.goodsTitle.text = item.data.product.name
      holder.goodsPrice.text = CollectionUtils.formatPrice(item.data.product.price)
      holder.goodsDelete.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          removeContent(item)
        }
      })

    }
  }

  private class PicDescClickListener(private val holder: PicHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
      holder.desc.visibility = View.VISIBLE
    }
  }

  /**
   * Only the first element equal to content is removed; for null or an absent item the index is -1
   * and nothing changes.
   */
  fun removeContent(content: ShareContent?) {
    val index = data.indexOf(content)
    if (index > -1) {
      data.removeAt(index)
      notifyItemRemoved(index)
    }
  }

  /**
   * 文字内容
   */
  val descWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      // An empty list drops the edit; otherwise the item at index 0 is written, whatever its type.
      if (data.size > 0) {
        data.get(0).desc = s.toString()
      }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

  }

  /**
   * 图片描述
   */
  class PicDescWatcher(private val item: ShareContent) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      // The whole current text replaces content after every change.
      item.data.content = s.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

  }

  override fun getItemViewType(position: Int): Int {
    // The item's type is used as the view type unchanged.
    return data[position].type
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    context = parent.context

    val holder: ViewHolder

    if (viewType == headType) {
      // 描述文字
      val view = LayoutInflater.from(parent.context).inflate(R.layout.view_publish_head, parent, false)
      holder = HeadHolder(view)

    } else if (viewType == picType) {
      // 图片
      val view = LayoutInflater.from(parent.context).inflate(R.layout.view_publish_pic, parent, false)
      holder = PicHolder(view)

    } else {
      // 商品
      val view = LayoutInflater.from(parent.context).inflate(R.layout.view_publish_goods, parent, false)

      holder = GoodsHolder(view)
    }

    return holder
  }

  fun addContent(item: ShareContent) {
    data.add(item)
    // The item is appended, so after the add its position is itemCount - 1.
    notifyItemInserted(itemCount - 1)
  }

  inner class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val userPic = itemView.findViewById(R.id.user_pic) as CircleImageView
    val userName = itemView.findViewById(R.id.user_name) as TextView
    val desc = itemView.findViewById(R.id.desc) as EditText

    init {
      // Added once per holder and never removed, since it always targets data[0] and not the bound
      // item.
      desc.addTextChangedListener(descWatcher)
    }
  }

  inner class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val picture = itemView.findViewById(R.id.picture) as ImageView
    val desc = itemView.findViewById(R.id.desc) as EditText
    val delete = itemView.findViewById(R.id.delete) as ImageView
    val addDesc = itemView.findViewById(R.id.add_desc) as ImageView
    val scaleImage = itemView.findViewById(R.id.scale_image) as ImageView
    /**
     * This is null until the first bind.
     */
    var descWatcher: TextWatcher? = null

    init {
      // 中间的容器负责大小
      val params = picture.layoutParams as RelativeLayout.LayoutParams
      // The picture is sized to a square at full screen width, for example 1080×1080 on a
      // 1080-pixel-wide display; the cast requires a RelativeLayout parent.
      params.width = picture.resources.displayMetrics.widthPixels
      params.height = params.width
      picture.layoutParams = params
    }

  }

  inner class GoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val goodsPic = itemView.findViewById(R.id.goods_pic) as ImageView
    val goodsTitle = itemView.findViewById(R.id.goods_title) as TextView
    val goodsPrice = itemView.findViewById(R.id.goods_price) as TextView
    val goodsDelete = itemView.findViewById(R.id.goods_delete) as ImageView
  }

}
