package com.sytaza.feature.android_tv.datasource.database

import com.sytaza.feature.android_tv.datasource.database.model.PushedLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.RecentLinkEntity
import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity
import com.sytaza.feature.android_tv.datasource.database.model.SuggestedLinkEntity
import e.a.b_2
import e.a.f_2
import e.a.o

/**
 * Storage for links on the TV side: recently opened links, links pushed from a sender, the stored
 * sender and suggested sites.
 */
interface LinkRepository {

    fun saveRecentLink(model: RecentLinkEntity): b_2

    fun getRecentLinks(): f_2<List<RecentLinkEntity>>

    fun deleteRecentLink(model: RecentLinkEntity): b_2

    fun savePushedLinks(models: List<PushedLinkEntity>): b_2

    fun getPushedLinks(): f_2<List<PushedLinkEntity>>

    fun deletePushedLink(model: PushedLinkEntity): b_2

    /**
     * Reads a single sender row; saveSenders replaces the whole table.
     */
    fun getSender(): f_2<SenderEntity>

    fun saveSenders(models: List<SenderEntity>): b_2

    fun getSuggestedLinks(): o<List<SuggestedLinkEntity>>;
}
