/*
 * View contract for the fitness-subsidies screen that adds nothing to IBaseView.
 */
package com.minozo.hefeisport.module.home.fitnessSubsidies

import com.minozo.hefeisport.core.view.IBaseView

interface IFitnessSubsidiesView : IBaseView {
}
