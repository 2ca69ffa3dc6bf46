/*
 * Holds the home screen's card lists. It seeds them synchronously from the repository, then fills
 * them from reactive streams subscribed on io threads and observed on the main thread. Pushed and
 * recent links are subscribed only after the suggested-links stream completes. Each update writes
 * into a fixed slot and sets selectedIndex. All subscriptions share one CompositeDisposable that
 * is disposed in onCleared.
 */
package app.tv.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import com.sytaza.platform.log.AppLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HomePageViewModel : ViewModel() {
    private val tag = "HomePageViewModel"
    private val disposables = CompositeDisposable()
    private val repository = AppBootstrap.getComponents().getHomeRepository()

    /**
     * Starts at -1. It is set to 0, 1 or 2 when that slot's items change, and to 4 when the third
     * list is removed or appended.
     */
    val selectedIndex = MutableLiveData(-1)

    private var cardLists = mutableListOf<ListCardModel>()

    /**
     * A pair of a flag and a card index, starting at (false, 0). deleteCard sets it to (true,
     * index) after a delete completes.
     */
    private val loadingState = MutableLiveData(Pair(false, 0))

    val cards: List<ListCardModel>
        get() = cardLists

    val loadState: MutableLiveData<Pair<Boolean, Int>>
        get() = loadingState

    init {
        AppLog.secLog("HomePageViewModel", "init")
        initCards()
        loadData()
    }

    private fun initCards() {
        // Slots 0 and 1 are later written by index, so this list must hold at least two entries.
        cardLists = repository.getListCards().toMutableList()
    }

    private fun loadData() {
        AppLog.secLog(tag, "loadData")
        disposables.add(repository.observeSuggestedLinks()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs only on completion, so pushed and recent links are never fetched after an
                // error or while the stream stays open.
                fetchSections()
            }
            .subscribe({
                cards[0].id = System.currentTimeMillis()
                cards[0].items = it.toMutableList()
                selectedIndex.setValue(0)
            }, { error -> AppLog.secLog(tag, "Err: ${error?.message}") })
        )
    }

    private fun fetchSections() {
        disposables.add(
            repository.observePushedLinks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    cards[1].id = System.currentTimeMillis()
                    cards[1].items = it
                    selectedIndex.setValue(1)
                    // Passes the first pushed link to the repository, so the emission must be
                    // non-empty.
                    repository.notifyPushedLink(it[0])
                }, { error -> AppLog.secLog(tag, "Err: ${error?.message}") })
        )

        disposables.add(
            repository.observeRecentLinks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty recent list drops the third slot if it exists. A non-empty one
                    // refills slot 2 or appends a new list. Example: two lists plus three recent
                    // links gives three lists and selectedIndex 4.
                    if (it.isEmpty()) {
                        if (cardLists.size == 3) cardLists.removeAt(2)
                        selectedIndex.setValue(4)
                    } else {
                        if (cards.size == 3) {
                            cards[2].id = System.currentTimeMillis()
                            cards[2].items = it
                            selectedIndex.setValue(2)
                        } else {
                            val cardList = ListCardModel(
                                System.currentTimeMillis(),
                                repository.getRecentListTitle(),
                                it.toMutableList()
                            )
                            cardLists.add(cardList)
                            selectedIndex.setValue(4)
                        }
                    }
                }, { error -> AppLog.secLog(tag, "Err: ${error?.message}") })
        )
    }

    override fun onCleared() {
        AppLog.secLog(tag, "onCleared")
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Only card types 2 and 3 are deleted; any other type starts nothing and leaves loadState
     * unchanged.
     */
    fun deleteCard(index: Int, card: CardModel) {
        val completable = when (card.cardType) {
            2 -> repository.deletePushedLink(card)
            3 -> repository.deleteRecentLink(card)
            else -> null
        }
        // loadState updates only on completion, on the main thread, carrying the index the caller
        // passed.
        completable?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { loadingState.setValue(Pair(true, index)) }
            ?.let {
                disposables.add(it)
            }
    }
}
