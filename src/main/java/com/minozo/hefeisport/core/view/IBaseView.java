package com.minozo.hefeisport.core.view;

/**
 * Description: 共用View
 */

public interface IBaseView {
}
