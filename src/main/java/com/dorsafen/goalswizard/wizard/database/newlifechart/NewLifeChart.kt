/*
 * Holds one user's life-chart scores, one Int per category, plus a date string, and exposes them
 * by a fixed position order from 0 to 7. The positional getter, the setter and the list builders
 * all share the same category order and labels, so the position a caller passes to
 * setLifeChartList matches the index of that score in getLifeChartAllValueList. Moving a field to
 * another position means updating every when branch and list builder together.
 */
package com.dorsafen.goalswizard.wizard.database.newlifechart

import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.database.models.DataModel

data class NewLifeChart(
    var userId: Long = 0,
    var workandcareer:Int=0,
    var healthandfitness:Int=0,
    var relationships:Int=0,
    var wealthandfinances:Int=0,
    var friendsandfamily:Int=0,
    var spirituality:Int=0,
    var contribution:Int=0,
    var personalgrowth:Int=0,
    var date: String=""


) : DataModel() {
    companion object Companion : CompanionController<NewLifeChart>(NewLifeChart::class) {
        @JsonIgnore
        const val DEFAULT_VALUE = 5
    }
    /**
     * Equals the number of positions, 0 to 7, that the accessors below handle.
     */
    @JsonIgnore
    val count=8

    /**
     * Returns the score with its display label; any position outside 0 to 7 yields a score of 0
     * and an empty label.
     */
    fun getLifeChartValue(position : Int): Pair<Int,String> = when(position){
        0->Pair(workandcareer,"Work and Career")
        1->Pair(healthandfitness,"Health and Fitness")
        2->Pair(relationships,"Love and Romance")
        3->Pair(wealthandfinances,"Wealth and Finances")
        4->Pair(friendsandfamily,"Family and Friends")
        5->Pair(spirituality,"Spirituality and Faith")
        6->Pair(contribution,"Recreation and Lifestyle")
        7->Pair(personalgrowth,"Personal Growth")
        else -> Pair(0,"")
    }
    fun getLifeChartAllValueList(): MutableList<Pair<Int,String>> {
        var mList: MutableList<Pair<Int,String>> = mutableListOf()
        mList.add(Pair(workandcareer,"Work and Career"))
        mList.add(Pair(healthandfitness,"Health and Fitness"))
        mList.add(Pair(relationships,"Love and Romance"))
        mList.add(Pair(wealthandfinances,"Wealth and Finances"))
        mList.add(Pair(friendsandfamily,"Family and Friends"))
        mList.add(Pair(spirituality,"Spirituality and Faith"))
        mList.add(Pair(contribution,"Recreation and Lifestyle"))
        mList.add(Pair(personalgrowth,"Personal Growth"))
        return mList
    }
    /**
     * Same order as the list above, but each label is right-padded with spaces to 24 characters,
     * the length of the longest one, so columns line up in fixed-width text.
     */
    fun getLifeChartAllValueListForPrinting(): MutableList<Pair<Int,String>>{
        var mList: MutableList<Pair<Int,String>> = mutableListOf()
        mList.add(Pair(workandcareer,"Work and Career         "))
        mList.add(Pair(healthandfitness,"Health and Fitness      "))
        mList.add(Pair(relationships,"Love and Romance        "))
        mList.add(Pair(wealthandfinances,"Wealth and Finances     "))
        mList.add(Pair(friendsandfamily,"Family and Friends      "))
        mList.add(Pair(spirituality,"Spirituality and Faith  "))
        mList.add(Pair(contribution,"Recreation and Lifestyle"))
        mList.add(Pair(personalgrowth,"Personal Growth         "))
        return mList
    }
    /**
     * Positions outside 0 to 7 are ignored without changing any field.
     */
    fun setLifeChartList(position:Int,value: Int){
        when(position){
            0->workandcareer=value
            1->healthandfitness=value
            2->relationships=value
            3->wealthandfinances=value
            4->friendsandfamily=value
            5->spirituality=value
            6->contribution=value
            7->personalgrowth=value
        }
    }
    /**
     * Only the first three positions, 0 to 2.
     */
    fun getLifeChartHalfValueList(): List<Pair<Int,String>> {
        var mList: MutableList<Pair<Int,String>> = mutableListOf()
        mList.add(Pair(workandcareer,"Work and Career"))
        mList.add(Pair(healthandfitness,"Health and Fitness"))
        mList.add(Pair(relationships,"Love and Romance"))
        return mList
    }

}
