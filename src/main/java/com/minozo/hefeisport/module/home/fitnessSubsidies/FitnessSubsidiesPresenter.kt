/*
 * Presenter that holds its fitness-subsidies view; clear does nothing.
 */
package com.minozo.hefeisport.module.home.fitnessSubsidies

import com.minozo.hefeisport.core.presenter.IPresenter

class FitnessSubsidiesPresenter(mView: IFitnessSubsidiesView) : IPresenter {

    val mView: IFitnessSubsidiesView = mView

    override fun clear() {}

}
