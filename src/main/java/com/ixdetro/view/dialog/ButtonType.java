/*
 * Names the three dialog button kinds: positive, negative and neutral.
 */
package com.ixdetro.view.dialog;

enum ButtonType
{

    PositiveButton, NegativeButton, NeutralButton
}
