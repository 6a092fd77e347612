// Stand-in for Matisse's GlideEngine (written for this project): the thumbnail engine argument; the platform picker loads its own thumbnails.
package com.zhihu.matisse.a.a;

public class a_2 {
}
