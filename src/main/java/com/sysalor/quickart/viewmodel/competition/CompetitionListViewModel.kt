package com.sysalor.quickart.viewmodel.competition

import androidx.lifecycle.ViewModel
import com.sysalor.quickart.viewmodel.competitionPage

/** The competition screen's list of entries. */
class CompetitionListViewModel : ViewModel() {
    fun getCompetitionList(page: Int) = competitionPage(page)
}
