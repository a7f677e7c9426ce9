package com.brisadex.westburger.Objects;

import java.io.Serializable;

/**
 * A small button shown with a branch. Branchs keeps a list of them; nothing fills it yet.
 */
public class SmallBtns implements Serializable {
}
