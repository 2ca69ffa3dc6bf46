package app.tv.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bootstrap.AppBootstrap
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import com.sytaza.platform.log.AppLog
import e.a.r.b.a
import e.a.s.b_2
import g.s.h_2

class HomePageViewModel : ViewModel() {
    private val tag = "HomePageViewModel"
    private val disposables = b_2()
    private val repository = AppBootstrap.getComponents().getHomeRepository()

    val selectedIndex = MutableLiveData(-1)

    private var cardLists = mutableListOf<ListCardModel>()

    private val loadingState = MutableLiveData(Pair(false, 0))

    val cards: List<ListCardModel>
        get() = cardLists

    val loadState: MutableLiveData<Pair<Boolean, Int>>
        get() = loadingState

    /**
     * The lists must be loaded before subscribing, because every callback writes into cards by
     * index.
     */
    init {
        AppLog.secLog("HomePageViewModel", "init")
        initCards()
        loadData()
    }

    private fun initCards() {
        cardLists = repository.getListCards()
    }

    private fun loadData() {
        AppLog.secLog(tag, "loadData")
        disposables.c(repository.observeSuggestedLinks()
            .h(e.a.x.a.c())
            .e(a.a())
            .b {
                fetchSections()
            }
            .f({
                // Slot 0 holds suggested links; the repository list must have at least one entry.
                cards[0].setId(System.currentTimeMillis())
                cards[0].setItems(h_2.A(it))
                selectedIndex.j(0)
            }, { error -> AppLog.secLog(tag, "Err: ${error?.message}") })
        )
    }

    private fun fetchSections() {
        disposables.c(
            repository.observePushedLinks().p(e.a.x.a.c()).i(a.a())
                .l({
                    // Slot 1 needs at least two lists, and each emission must be non-empty because
                    // its first link goes to notifyPushedLink.
                    cards[1].setId(System.currentTimeMillis())
                    cards[1].setItems(it)
                    selectedIndex.j(1)
                    repository.notifyPushedLink(it[0])
                }, { error -> AppLog.secLog(tag, "Err: ${error?.message}") })
        )

        disposables.c(
            repository.observeRecentLinks().p(e.a.x.a.c()).i(a.a())
                .l({
                    // Slot 2 holds recent links: removed when empty, updated in place when
                    // present, appended otherwise.
                    if (it.isEmpty()) {
                        cardLists.removeAt(2)
                        // Structural changes post 4 rather than a slot index.
                        selectedIndex.j(4)
                    } else {
                        // Size 3 means the recent slot already exists; with two lists a new one is
                        // appended.
                        if (cards.size == 3) {
                            cards[2].setId(System.currentTimeMillis())
                            cards[2].setItems(it)
                            selectedIndex.j(2)
                        } else {
                            val cardList = ListCardModel(
                                System.currentTimeMillis(),
                                repository.getRecentListTitle(),
                                h_2.A(it)
                            )
                            cardLists.add(cardList)
                            selectedIndex.j(4)
                        }
                    }
                }, { error -> AppLog.secLog(tag, "Err: ${error?.message}") })
        )
    }

    override fun onCleared() {
        AppLog.secLog(tag, "onCleared")
        super.onCleared()
        disposables.d()
    }

    /**
     * Only card types 2 and 3 are saved; any other type starts nothing and leaves loadState
     * unchanged.
     */
    fun onCardAction(index: Int, card: CardModel) {
        val completable = when (card.cardType) {
            2 -> repository.addRecentLink(card)
            3 -> repository.addPushedLink(card)
            else -> null
        }
        completable?.h(e.a.x.a.c())
            ?.d(a.a())
            ?.f { loadingState.j(Pair(true, index)) }
            ?.let {
                disposables.c(it)
            }
    }
}
