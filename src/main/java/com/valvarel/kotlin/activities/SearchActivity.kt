/*
 * Runs a product search screen that swaps one container between a suggestion fragment and a result
 * fragment. Typed text or a default search term becomes a SearchParamVO of keyword filters via
 * buildParams. That object passes through setParams, which stores it, updates the filter button,
 * rebuilds the keyword chips, switches to results mode and starts the search. switchMode toggles
 * between editing mode (search field, cancel, suggestions) and results mode (back, filter button,
 * chips). The filter button sends the stored result and params to FilterActivity, and the params
 * it returns re-enter setParams.
 */
package com.valvarel.kotlin.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.search.SearchHistoryFragment
import com.valvarel.kotlin.search.SearchResultFragment
import com.valvarel.model.SearchFilter
import com.valvarel.model.result.SearchParamVO
import com.valvarel.model.result.SearchResult
import com.valvarel.ui.base.BaseActivity
import com.valvarel.ui.common.JumpActivity
import com.valvarel.util.FineConstants
import com.valvarel.util.SearchHistory

class SearchActivity: BaseActivity() {

    /**
     * These views are bound in mainCode; being lateinit, any method that touches them before then
     * throws.
     */
    lateinit var back: View
    lateinit var searchKey: EditText
    lateinit var cancel: View
    lateinit var filter: View
    lateinit var keyContainer: LinearLayout
    lateinit var keywords: View
    /**
     * Stays null until setParams first receives a non-null value; handleCancel uses null to decide
     * to finish instead of returning to results.
     */
    private var params: SearchParamVO? = null
    /**
     * Only setResult writes this; it gates the filter button and is passed to FilterActivity.
     */
    private var result: SearchResult? = null
    /**
     * Both fragments are created with the activity and added once, hidden, in mainCode.
     */
    private val suggestFragment = SearchHistoryFragment()
    private val resultFragment = SearchResultFragment()
    /**
     * Latest trimmed text from the watcher; the delayed suggestion load reads it, so it uses the
     * newest text rather than the text at scheduling time.
     */
    private var keyword: String = ""
    private var shouldDelay: Boolean = true

    companion object {
        /**
         * Filter type codes: updateFilterState ignores NONE, SORT and KEYWORD, and refreshKeywords
         * shows no chip for PRICE.
         */
        @JvmField val TYPE_NONE: Int = 0
        @JvmField val TYPE_CATEGORY: Int = 1
        @JvmField val TYPE_BRAND: Int = 2
        @JvmField val TYPE_PRICE: Int = 3
        @JvmField val TYPE_SORT: Int = 4
        @JvmField val TYPE_KEYWORD: Int = -1
        @JvmField var EXTRA_KEY = "key"
    }

    /**
     * Binds views and listeners and adds both fragments hidden. After 200 ms it opens results if
     * launched with params under EXTRA_KEY, otherwise the suggestion view.
     */
    override fun mainCode(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_search)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar) as Toolbar)

        keyContainer = findViewById<LinearLayout>(R.id.search_keywords_container) as LinearLayout
        keyContainer.setOnClickListener(this)

        keywords = findViewById<View>(R.id.search_keywords)!!

        back = findViewById<ImageView>(R.id.search_back) as ImageView
        back.setOnClickListener(this)

        searchKey = findViewById<EditText>(R.id.search_key) as EditText

        // Uses the configured default term's display key only when the config, its
        // defaultSearchTerm and a non-empty displayKey all exist; otherwise a built-in literal.
        val hintMsg = if(FineConstants.config != null && FineConstants.config!!.defaultSearchTerm != null && !TextUtils.isEmpty(FineConstants.config!!.defaultSearchTerm.displayKey)) FineConstants.config!!.defaultSearchTerm.displayKey else "\u641c\u7d22\u4f60\u60f3\u8981\u7684\u5546\u54c1"
        searchKey.hint = hintMsg

        cancel = findViewById<TextView>(R.id.search_cancel) as TextView
        cancel.setOnClickListener(this)

        filter = findViewById<View>(R.id.search_filter)!!
        filter.setOnClickListener(this)

        // Reacts to the keyboard's search action or an Enter key event; returning true consumes
        // the event, false leaves it to the default handling.
        searchKey.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val keyword = textView.text.toString().trim()
                // Non-empty text is saved to history before the search starts.
                if (!TextUtils.isEmpty(keyword)) {
                    SearchHistory(this).save(keyword)
                    setParams(buildParams(keyword))
                } else {
                    // For empty text, a configured target URL wins over the real key; with
                    // neither, nothing happens but the event is still consumed.
                    if (FineConstants.config != null && FineConstants.config!!.defaultSearchTerm != null && !TextUtils.isEmpty(FineConstants.config!!.defaultSearchTerm.targetUrl)) {
                        val intent = Intent(this@SearchActivity,JumpActivity::class.java).putExtra(JumpActivity.EXTRA_URL,FineConstants.config!!.defaultSearchTerm.targetUrl)
                        go(intent)
                    } else if (FineConstants.config != null && FineConstants.config!!.defaultSearchTerm != null && !TextUtils.isEmpty(FineConstants.config!!.defaultSearchTerm.realKey)) {
                        SearchHistory(this@SearchActivity).save(FineConstants.config!!.defaultSearchTerm.realKey)
                        setParams(buildParams(FineConstants.config!!.defaultSearchTerm.realKey))
                    }
                }
                true
            } else false
        }
        // textWatcher is declared further down, but property initializers run at construction,
        // before mainCode, so it is already set here.
        searchKey.addTextChangedListener(textWatcher)

        // Both start hidden because switchMode only runs its transaction when the target fragment
        // is hidden, so the first switch in either direction takes effect.
        supportFragmentManager.beginTransaction()
                .add(R.id.search_container, suggestFragment).add(R.id.search_container, resultFragment)
                .hide(suggestFragment).hide(resultFragment).commit()

        val startParams = intent.getParcelableExtra<SearchParamVO>(EXTRA_KEY)
        Handler().postDelayed({
            // Switching first hides the suggestion fragment, so the setParams below does not
            // switch a second time.
            switchMode(startParams != null)
            if (startParams != null) {
                setParams(startParams)
            }
        }, 200)
    }

    override fun updateUI(`object`: Any?, code: Int, type: Int) {

    }

    // API 31 added Context.getParams() with another return type; the JVM keeps the two apart.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getParams(): SearchParamVO? {
        return params
    }

    /**
     * Null is ignored. params is stored before refreshKeywords and updateFilterState because both
     * read the field rather than the argument.
     */
    fun setParams(params: SearchParamVO?) {
        if (params != null) {
            this.params = params
            updateFilterState()
            refreshKeywords()
            if (suggestFragment.isVisible) {
                switchMode(true)
            }
            resultFragment.search(params)
        }
    }

    fun setResult(result: SearchResult?) {
        this.result = result
    }

    fun getSuggestFragment(): SearchHistoryFragment {
        return suggestFragment
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setShouldDelay(shouldDelay: Boolean) {
        this.shouldDelay = shouldDelay
    }

    /**
     * Every edit stores the trimmed text; suggestion work happens only while the suggestion
     * fragment is visible, and its list stays hidden for empty text.
     */
    private val textWatcher = object: TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            setKeyword(editable.toString().trim())
            if (suggestFragment.isVisible) {
                suggestFragment.swipeLayout.visibility = if (getKeyword().isEmpty()) View.GONE else View.VISIBLE
                // Throttle suggestion lookups to one per 500 ms
                if (isShouldDelay()) {
                    // Example: typing "a" at 0 ms and "ab" at 200 ms schedules one load, which
                    // runs at 500 ms for "ab"; the edit at 200 ms finds the flag cleared and
                    // schedules nothing.
                    setShouldDelay(false)
                    Handler().postDelayed({
                        setShouldDelay(true)
                        if (!TextUtils.isEmpty(getKeyword())) {
                            suggestFragment.loadSuggestions(getKeyword())
                        }
                    }, 500)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Only keyword filters are built, so a newly typed search replaces any category, brand, price
     * or sort filters held by the previous params.
     */
    fun buildParams(keywords: String): SearchParamVO {
        val p = SearchParamVO()
        p.filter = ArrayList()
        // Trimmed, then split on spaces: " red shoe " and "red  shoe" both give two keyword
        // filters, "red" and "shoe".
        val searchKeywords = keywords.trim().split(" ").filterNot { it.isEmpty() }
        var i = 0
        while (i < searchKeywords.size) {
            val filter = SearchFilter()
            filter.type = TYPE_KEYWORD
            filter.value = searchKeywords[i]
            p.filter.add(filter)
            i++
        }
        return p
    }

    fun getKeyword(): String = this.keyword

    fun isShouldDelay() = this.shouldDelay

    /**
     * Example: filters [keyword "red", sort] leave the button unselected; adding a brand filter
     * selects it.
     */
    fun updateFilterState() {
        val p = params
        var selected = false
        if (p != null) {
            val filters = p.filter
            if (filters != null) {
                selected = filters.any { it.type != TYPE_KEYWORD && it.type != TYPE_SORT && it.type != TYPE_NONE }
            }
        }
        filter.isSelected = selected
    }

    /**
     * The text is reset from params.key, and the chip row is cleared and refilled with one chip
     * per filter that is not a price filter.
     */
    fun refreshKeywords() {
        if (params != null) {
            searchKey.setText(params?.key)
        }
        keyContainer.removeAllViews()
        val p = params
        if (p != null) {
            val filters = p.filter
            if (filters != null) {
                filters.filterNot { it.type == TYPE_PRICE }.forEach { searchFilter ->
                    val tv = layoutInflater.inflate(R.layout.view_search_keywords, null) as TextView
                    tv.text = searchFilter.value
                    // The tag is the filter's index in p.filter, which tagClickListener removes;
                    // chips are rebuilt on every setParams, so tags are renumbered after each removal.
                    tv.tag = filters.indexOf(searchFilter)
                    tv.setOnClickListener(tagClickListener)
                    keyContainer.addView(tv)
                }
            }
        }
    }

    /**
     * Removes the tapped chip's filter from the shared params object, then passes that same object
     * back to setParams to refresh chips, filter state and results. With no params,
     * setParams(null) does nothing.
     */
    private val tagClickListener = View.OnClickListener { view ->
        val p = getParams()
        if (p != null) {
            val filters = p.filter
            if (filters != null) {
                filters.removeAt(view.tag as Int)
            }
        }
        setParams(getParams())
    }

    /**
     * With a search in place, cancel drops edits by restoring the chips and text from params and
     * returning to results; with none yet, it closes the screen.
     */
    private fun handleCancel() {
        if (params != null) {
            refreshKeywords()
            switchMode(true)
        } else {
            finish()
        }
    }

    /**
     * Visibility is reset on every call; the fragment swap and keyboard change run only when the
     * target fragment is hidden, so repeated calls in the same mode skip them.
     * commitAllowingStateLoss lets the delayed call from mainCode commit even after state has been
     * saved.
     */
    private fun switchMode(searching: Boolean) {
        if (searching) {
            back.visibility = View.VISIBLE
            filter.visibility = View.VISIBLE
            keywords.visibility = View.VISIBLE
            cancel.visibility = View.GONE
            searchKey.visibility = View.GONE
            if (resultFragment.isHidden) {
                supportFragmentManager.beginTransaction().hide(suggestFragment).show(resultFragment).commitAllowingStateLoss()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchKey.windowToken, 0)
            }
        } else {
            back.visibility = View.GONE
            filter.visibility = View.GONE
            keywords.visibility = View.GONE
            cancel.visibility = View.VISIBLE
            searchKey.visibility = View.VISIBLE
            if (suggestFragment.isHidden) {
                // The field takes focus before the keyboard is requested, and the suggestion list
                // starts hidden until the watcher sees non-empty text.
                searchKey.requestFocus()
                suggestFragment.swipeLayout.visibility = View.GONE
                supportFragmentManager.beginTransaction().hide(resultFragment).show(suggestFragment).commitAllowingStateLoss()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(searchKey, 0)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.search_back -> finish()
            R.id.search_cancel -> handleCancel()
            R.id.search_filter -> {
                val p = params
                // The filter screen opens only after a result is set and params hold at least one
                // filter; any exception from starting it is printed and dropped.
                if (result != null && p != null && p.filter.size > 0) {
                    try {
                        startActivityForResult(Intent(this, FilterActivity::class.java).
                                putExtra(FilterActivity.EXTRA_RESULT, result as Parcelable).
                                putExtra(FilterActivity.EXTRA_PARAMS, params as Parcelable), 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Tapping the chip row returns to editing, puts the caret at the end of the text and
            // loads hot words.
            R.id.search_keywords_container -> {
                switchMode(false)
                val text = searchKey.text as Spannable
                Selection.setSelection(text, searchKey.text.length)
                suggestFragment.loadHotWords()
            }
        }
    }

    /**
     * Only request 0 with result code 1 is handled; missing data or a missing "r_params" extra
     * gives null, which setParams ignores.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0 && 1 == resultCode) {
            setParams(data?.getParcelableExtra<SearchParamVO>("r_params"))
        }
    }

}
