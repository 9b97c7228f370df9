// Stand-in for the GL image library's lookup-table filter (com.hilyfux.gles): the same 512x512
// table form as GLLookupFilter00.
package com.hilyfux.gles.filter;

public class GLLookupFilter extends GLLookupFilter00 {
}
