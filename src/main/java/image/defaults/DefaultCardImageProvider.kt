/*
 * Gives each card an image: a URL from a domain-to-image map, else a bundled drawable for a few
 * known sites, else a generated placeholder. The placeholder has a two-letter label and a colour
 * derived from the title. The map loads once at construction from stored remote-config JSON or a
 * bundled raw resource. refresh replaces it when new JSON is stored, and cacheImages extends it
 * with per-URL entries. fillCardImage also sets a relative time for some card types.
 */
package image.defaults

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.customview.PlaceholderIconDrawable
import com.sytaza.platform.common.AppPreference
import app.ui.res.ColorRes
import app.ui.res.DimenRes
import app.ui.res.DrawableRes
import app.ui.res.RawRes
import app.tv.voice.BrowserUtils
import app.tv.voice.RelativeTimeFormatter
import java.net.URL
import java.util.Locale

class DefaultCardImageProvider(private val appContext: Context,private val preference: AppPreference) : CardImageProvider {
    /**
     * Keys are domains from the config or full card URLs added by cacheImages, and values are
     * image URLs; loadRemoteImages, refresh and cacheImages all mutate this one map.
     */
    private val imageUrlByDomain: HashMap<String, String> = HashMap()
    /**
     * Consulted only when the URL map has no match; its values are drawable resource ids, so
     * fillCardImage sets a drawable rather than an image URL.
     */
    private val fallbackIconRes: HashMap<String, Int> = hashMapOf(
        Pair("https://www.youtube.com", DrawableRes.youtube),
        Pair("https://www.google.com", DrawableRes.google),
        Pair("https://vnexpress.net", DrawableRes.vnexpress),
        Pair("https://kenh14.vn", DrawableRes.kenh14),
        Pair("https://www.24h.com", DrawableRes.h24),
        Pair("https://dantri.com", DrawableRes.dantri),
        Pair("https://www.netflix.com", DrawableRes.netflix)
    )

    /**
     * Loading in the constructor means the first fillCardImage call already sees the configured
     * images.
     */
    init {
        loadRemoteImages()
    }
    // Derives a stable opaque colour from the name's hash code.
    private fun colorForName(name: String): Int {
        return try {
            // Masking keeps the low 24 bits, so a negative hash still gives six hex digits:
            // hashCode 0x12ABCDEF becomes "#FFABCDEF", and -1 becomes "#FFFFFFFF".
            val argb = String.format("#FF%06X", (0xFFFFFF and name.hashCode()))
            Color.parseColor(argb)
        } catch (e: Exception) {
            // Used only if building or parsing the colour string throws.
            ResourcesCompat.getColor(appContext.resources, ColorRes.fallback, null)
        }
    }
    // Uses the remote config value if present, otherwise the bundled raw resource.
    private fun loadRemoteImages(): HashMap<String, String> {
        // The map is always empty at construction, which is the only caller, so this guard never
        // skips there.
        if (imageUrlByDomain.isEmpty()) {
            try {
                var json = preference.readString("pref_remote_config_default_images", "")
                if (json.isEmpty()) {
                    val inputStream = appContext.resources.openRawResource(RawRes.defaultImages)
                    json = BrowserUtils.readStreamAsString(inputStream)
                }
                val defaultImages = BrowserUtils.parseDefaultImages(json)
                // A null or empty parse leaves the map empty; if a domain appears twice, the later
                // entry wins.
                if (!defaultImages.isNullOrEmpty()) {
                    for (image in defaultImages) {
                        imageUrlByDomain[image.domain] = image.image
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return imageUrlByDomain
    }
    /**
     * Returns a String from the URL map, an Int from the fallback map, or null; fillCardImage
     * branches on that type.
     */
    private fun findImageForUrl(url: String): Any? {
        val byMap = lookupByDomain(url, imageUrlByDomain)
        if (byMap != null) return byMap
        return lookupByDomain(url, fallbackIconRes)
    }
    // Exact key match first, then a match against each key's host.
    private fun <T> lookupByDomain(url: String, map: HashMap<String, T>): Any? {
        // After the exact-key check, matching is a plain substring test on the host, so a host
        // appearing anywhere in the URL matches. HashMap iteration order is unspecified, so when
        // several keys match, which one wins is not fixed.
        if (map.containsKey(url)) return map[url]
        for ((domain, value) in map) {
            if (url.contains(BrowserUtils.extractHost(domain))) {
                return value
            }
        }
        return null
    }
    private fun buildPlaceholder( cardModel: CardModel): Drawable {
        val iconSize = appContext.resources.getDimensionPixelOffset(DimenRes.iconSize)
        val label = try {
            val url = URL(cardModel.url)
            val host = url.host
            // A malformed URL or a site name shorter than two characters falls back to the title's
            // first two letters (or its only one); an empty title gives a null label.
            BrowserUtils.extractSiteName(host).substring(0,2).uppercase(Locale.ROOT)
        } catch (e: Throwable) {
            if (TextUtils.isEmpty(cardModel.title)) null else cardModel.title.take(2).uppercase(Locale.ROOT)
        }
        // Colour comes from the title, not the URL, so cards with the same title share a colour.
        val bgColor = colorForName(cardModel.title)
        val builder = PlaceholderIconDrawable.builder()
        builder.setIconSize(iconSize)
        return builder.build(label, "",bgColor)
    }

    /**
     * Unlike construction, there is no bundled fallback: an empty preference or empty parse leaves
     * the current map untouched. A successful parse clears the map first, which also drops the
     * entries added by cacheImages.
     */
    override fun refresh() {
        try {
            val json = preference.readString("pref_remote_config_default_images", "")
            if (json.isEmpty()) {
                return
            }
            val parsed = BrowserUtils.parseDefaultImages(json)
            if (parsed.isNullOrEmpty()) {
                return
            }
            imageUrlByDomain.clear()
            for (image in parsed) {
                imageUrlByDomain[image.domain] = image.image
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun fillCardImage(cardModel: CardModel): CardModel {
        // Cards that already have an image URL keep it, and nothing is looked up.
        if (TextUtils.isEmpty(cardModel.imageUrl)) {
            when (val resolved = findImageForUrl(cardModel.url)) {
                is String -> {
                    cardModel.imageUrl =  resolved
                }
                is Int -> {
                    cardModel.imageDrawable = ContextCompat.getDrawable(appContext, resolved)
                }
                else -> {
                    cardModel.imageDrawable = buildPlaceholder( cardModel)
                }
            }
        }
        // Only card types 2 and 3 get a relative time, formatted from timeStamp; this runs whether
        // or not an image was resolved above. The same card object is mutated and returned.
        if(cardModel.cardType == 2  || cardModel.cardType == 3){
            cardModel.relativeTime = RelativeTimeFormatter.formatTimestamp(cardModel.timeStamp,appContext)
        }
        return cardModel
    }

    /**
     * Keeps the card's image URL under its own URL, so later cards for that URL reuse it.
     */
    override fun cacheImages(cardModel: CardModel) {
        // Cards without an image URL are skipped. Keys here are full card URLs, so the same URL
        // later hits the exact-match step, and other URLs may also match these keys through the
        // host test.
        if (!TextUtils.isEmpty(cardModel.imageUrl)) {
            imageUrlByDomain[cardModel.url] = cardModel.imageUrl
        }
    }
}
