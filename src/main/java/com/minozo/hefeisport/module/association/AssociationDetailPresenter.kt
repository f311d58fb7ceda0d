/*
 * Presenter bound to an association-detail view; its clear method does nothing.
 */
package com.minozo.hefeisport.module.association

import com.minozo.hefeisport.core.presenter.IPresenter

class AssociationDetailPresenter(val mView: IAssociationDetailView) : IPresenter {
    override fun clear() {
    }
}
