package com.torsano.lib.core.row

/**
 * Ordered store of rows by id, read by the row adapters by position.
 */
class ExRowRepo private constructor() {

    private val mIds = ArrayList<String>()
    private val mRows = ArrayList<ExRowBaseView>()

    companion object {
        fun newInstance(): ExRowRepo {
            return ExRowRepo()
        }
    }

    val count: Int
        get() = mRows.size

    @Suppress("UNCHECKED_CAST")
    fun <T> getRow(position: Int): T {
        return mRows[position] as T
    }

    /**
     * The first row of that viewType creates the holders for every row of it.
     */
    fun getViewHolder(viewType: Int): ExRowRecyclerView {
        return mRows.first { it.viewType == viewType } as ExRowRecyclerView
    }

    /**
     * @return the position of the added row
     */
    fun addLast(id: String, row: ExRowBaseView): Int {
        mIds.add(id)
        mRows.add(row)
        return mRows.size - 1
    }

    fun add(id: String, index: Int, row: ExRowBaseView) {
        mIds.add(index, id)
        mRows.add(index, row)
    }

    /**
     * @return the position the row had, or -1 when the id is unknown
     */
    fun remove(id: String): Int {
        val index = mIds.indexOf(id)
        if (index >= 0) {
            mIds.removeAt(index)
            mRows.removeAt(index)
        }
        return index
    }
}
