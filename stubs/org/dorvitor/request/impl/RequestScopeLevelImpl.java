// Stand-in of the host kernel.
package org.dorvitor.request.impl;

import org.dorvitor.request.IRequestScopeLevel;
import org.dorvitor.urii.ISpace;

public class RequestScopeLevelImpl implements IRequestScopeLevel
    {
    private ISpace mSpace;
    private IRequestScopeLevel mLevelBeneath;

    public static IRequestScopeLevel createDurableScopeLevel(ISpace aSpace, IRequestScopeLevel aLevelBeneath)
        {
        RequestScopeLevelImpl level = new RequestScopeLevelImpl();
        level.mSpace = aSpace;
        level.mLevelBeneath = aLevelBeneath;
        return level;
        }

    public ISpace getSpace()
        {
        return mSpace;
        }

    public IRequestScopeLevel getLevelBeneath()
        {
        return mLevelBeneath;
        }
    }
