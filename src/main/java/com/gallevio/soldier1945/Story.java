/*
 * A story page: an index into the icon array and the text shown beside it.
 */
package com.gallevio.soldier1945;

class Story
{
    public int m_iconIdx;
    public String m_strText;

	public Story()
	{
		m_iconIdx = 0;
		m_strText = "";
	}
	
    public Story(int iconIdx, String strText)
    {
        m_iconIdx = iconIdx;
        m_strText = strText;
    }
}
