/*
 * View contract for the association detail screen, adding nothing to IBaseView.
 */
package com.minozo.hefeisport.module.association

import com.minozo.hefeisport.core.view.IBaseView

interface IAssociationDetailView : IBaseView {
}
