/*
 * Tree of the destination folders of a library at step 5 of the wizard. refreshData takes the
 * folder paths of the library ("[Root]" for the library folder itself, others such as "A" or
 * "A/B") and shows them as a tree; the destination chosen is kept as such a path.
 */
package com.honeywell.easytemplating.wizard.widgets;

import com.honeywell.easytemplating.wizard.BEtWizardStep;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

@NiagaraType
public class BEtWizardDestinationTree extends BTree
{
    public static final String ROOT = "[Root]";

    private BEtWizardStep stepWidget;
    private String selectedDestination = "";
    private final DefaultTreeModel treeModel = new DefaultTreeModel();

    public BEtWizardDestinationTree()
    {
        setModel(treeModel);
    }

    public BEtWizardDestinationTree(BEtWizardStep stepWidget)
    {
        this();
        this.stepWidget = stepWidget;
    }

    /**
     * Shows the given folder paths as a tree; a path's parent folders become its ancestors.
     */
    public void refreshData(List<String> folders)
    {
        treeModel.roots.clear();
        for (String folder : folders)
        {
            if (ROOT.equals(folder))
            {
                treeModel.roots.add(new DefaultTreeNode(treeModel, null, ROOT, ROOT));
                continue;
            }
            String[] parts = folder.replace('\\', '/').split("/");
            List<DefaultTreeNode> level = treeModel.roots;
            DefaultTreeNode parent = null;
            StringBuilder path = new StringBuilder();
            for (String part : parts)
            {
                if (part.isEmpty())
                {
                    continue;
                }
                path.append(path.length() == 0 ? "" : "/").append(part);
                DefaultTreeNode node = find(level, part);
                if (node == null)
                {
                    node = new DefaultTreeNode(treeModel, parent, part, path.toString());
                    level.add(node);
                }
                parent = node;
                level = node.kids;
            }
        }
        treeModel.treeModified();
    }

    private static DefaultTreeNode find(List<DefaultTreeNode> nodes, String name)
    {
        for (DefaultTreeNode n : nodes)
        {
            if (n.name.equals(name))
            {
                return n;
            }
        }
        return null;
    }

    /**
     * @return the chosen destination path, "[Root]" for the library folder, or "" when none
     */
    public String getSelectedDestination()
    {
        return selectedDestination;
    }

    public void setSelectedDestination(String destination)
    {
        selectedDestination = destination == null ? "" : destination;
    }

    public boolean isEmpty()
    {
        return treeModel.roots.isEmpty();
    }

    public BEtWizardStep getStepWidget()
    {
        return stepWidget;
    }

    private static class DefaultTreeModel extends TreeModel
    {
        private final List<DefaultTreeNode> roots = new ArrayList<>();

        @Override
        public int getRootCount()
        {
            return roots.size();
        }

        @Override
        public TreeNode getRoot(int i)
        {
            return roots.get(i);
        }
    }

    /**
     * A destination folder; its path is the one refreshData was given for it.
     */
    public static class DefaultTreeNode extends TreeNode
    {
        private final String name;
        private final String destFolderPath;
        private final List<DefaultTreeNode> kids = new ArrayList<>();

        DefaultTreeNode(TreeModel model, DefaultTreeNode parent, String name, String destFolderPath)
        {
            super(model, parent);
            this.name = name;
            this.destFolderPath = destFolderPath;
        }

        public String getDestFolderPath()
        {
            return destFolderPath;
        }

        @Override
        public String getText()
        {
            return name;
        }

        @Override
        protected void loadChildren()
        {
            for (DefaultTreeNode k : kids)
            {
                addChild(k);
            }
        }
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEtWizardDestinationTree.class);
}
