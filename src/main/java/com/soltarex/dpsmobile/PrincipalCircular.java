package com.soltarex.dpsmobile;

/**
 * The principal's circulars: the principal's desk list, under its own title.
 */
public class PrincipalCircular extends PrincipalDesk {
}
